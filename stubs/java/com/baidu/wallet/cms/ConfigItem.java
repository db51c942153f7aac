// Stand-in for the wallet SDK's CMS service item (com.baidu.wallet.cms.ConfigItem): jump_type 0
// opens the native page with this id, 1 opens action_data as a URL.
package com.baidu.wallet.cms;

public class ConfigItem {
    public int id;
    public String name;
    public int jump_type;
    public String action_data;
}
