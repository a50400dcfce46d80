// Working replacement for the network SDK's common-header contract (com.dortefen.commoncode.network, not served).
package com.dortefen.commoncode.network.toolbox;

import java.util.Map;

public interface ICommonHeader {
    Map<String, String> get(String url);
}
