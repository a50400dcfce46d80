/*
 * Pairs the presenter and view roles of the publish-start screen. The presenter loads choices from
 * a data URL and pushes them to the view through setChoices.
 */
package com.dortefen.publish.start

import com.dortefen.house.base.mvp.IHousePresenter
import com.dortefen.house.base.mvp.IHouseView
import com.dortefen.publish.model.PublishStartItemBean

interface PublishStartContract {

    interface IPublishStartPresenter : IHousePresenter {
        /**
         * 请求初次加载数据
         */
        fun requestData(dataUrl: String)

        /**
         * 创建viewModel
         */
        fun getViewModel(): PublishStartItemBean?
    }

    interface IPublishStartView : IHouseView {
        /**
         * 设置数据
         */
        fun setChoices(dataList: MutableList<PublishStartItemBean>)
    }
}
