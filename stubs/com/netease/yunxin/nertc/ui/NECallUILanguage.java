// Stand-in for the call kit's UI languages.
package com.netease.yunxin.nertc.ui;

public enum NECallUILanguage {
    AUTO,
    ZH_HANS,
    EN
}
