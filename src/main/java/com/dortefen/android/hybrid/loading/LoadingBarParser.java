package com.dortefen.android.hybrid.loading;

import com.dortefen.android.hybrid.loading.LoadingBarBean.LoadingBarState;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class LoadingBarParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject webJson) {
        return parseBean(webJson);
    }

    public LoadingBarBean parseBean(JSONObject webJson) {
        if (webJson == null) {
            return null;
        }
        LoadingBarBean loadingBarBean = new LoadingBarBean();
        // optString returns "" for a missing type, and the controller ignores commands without a
        // type.
        String val = webJson.optString("type");
        loadingBarBean.setText(val);
        String cmd = webJson.optString("cmd");
        // Only exact lowercase "show" and "hide" set a state. Anything else leaves NONE.
        if ("show".equals(cmd)) {
            loadingBarBean.setState(LoadingBarState.SHOW);
        } else if ("hide".equals(cmd)) {
            loadingBarBean.setState(LoadingBarState.HIDE);
        }
        return loadingBarBean;
    }

}
