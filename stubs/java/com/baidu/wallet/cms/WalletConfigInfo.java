// Stand-in for the wallet SDK's CMS service configuration (com.baidu.wallet.cms.WalletConfigInfo):
// style 2 is a grid, anything else a list.
package com.baidu.wallet.cms;

public class WalletConfigInfo {
    public int style;
    public String version;
    public ConfigItem[] content;
}
