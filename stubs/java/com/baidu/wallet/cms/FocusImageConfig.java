// Stand-in for the wallet SDK's focus image configuration (com.baidu.wallet.cms.FocusImageConfig):
// one item per carousel page.
package com.baidu.wallet.cms;

public class FocusImageConfig {
    public ConfigItem[] content;
}
