/*
 * Pairs the main screen's presenter and view: the presenter is asked for page meta data and an
 * update check, and the view receives the parsed meta data.
 */
package com.dortefen.house.commercial.main;

import com.dortefen.house.base.mvp.IHousePresenter;
import com.dortefen.house.base.mvp.IHouseView;
import com.dortefen.house.commercial.model.MainMetaBean;

public interface IMainContract {

    interface IPresenter extends IHousePresenter {

        void requestData(String pageName);

        void requestAppUpdate();
    }

    interface IView extends IHouseView {

        void setupByMetaData(MainMetaBean mMetaDataBean);
    }
}
