// Stand-in for the uni-app host's JS callback: invoke sends the answer to JS.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
