/*
 * Builds an Observable that loads the album paths each time it is subscribed and wraps them in one
 * HouseImageImg. Each path found in the given selected set is marked checked, and the index of the
 * path to show first is recorded. It emits that one item and completes. An exception thrown while
 * building the list is reported through onError instead.
 */
package com.dortefen.image_selector.preview;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.image_selector.PhotoCollectionHelper;
import com.dortefen.image_selector.model.HouseImageImg;

import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

/**
 * Description:加载大图模块辅助类
 */
public class BigImagePreModeHelper {

    /**
     * 加载图片列表并标记已选中的图片
     *
     * @param imageHasSelected 当前用户选中的图片集合
     * @return 图片列表，当前显示位置为第一次点击查看的图片
     */
    public static Observable<HouseImageImg> getPicObservable(final Context context,
                                                             final Set<String> imageHasSelected,
                                                             final String firstShowPicPath,
                                                             final String folderName) {
        return Observable.create(new Observable.OnSubscribe<HouseImageImg>() {
            @Override
            public void call(Subscriber<? super HouseImageImg> subscriber) {
                HouseImageImg houseImageImg = new HouseImageImg();
                // The count is the size of the selected set, not the number of matches, so
                // selected paths missing from the album still count.
                houseImageImg.selectPicCount = null == imageHasSelected ? 0 : imageHasSelected.size();

                List<String> imagePaths = PhotoCollectionHelper.getAlbumsByFolderName(1);
                try {
                    for (String path : imagePaths) {
                        HouseImageImg.ImageInfo imageInfo = new HouseImageImg.ImageInfo();
                        imageInfo.imagePath = path;
                        if (imageHasSelected != null) {
                            for (String imageHasSelect : imageHasSelected) {
                                // TextUtils.equals also accepts null, and the scan stops at the
                                // first match.
                                if (TextUtils.equals(path, imageHasSelect)) {
                                    imageInfo.checked = true;
                                    break;
                                }
                            }
                        }

                        houseImageImg.imageInfoList.add(imageInfo);
                        if (TextUtils.equals(path, firstShowPicPath)) {
                            // The index is the one just added; for example, with paths a, b, c and
                            // b shown first, the list size is 2 after adding b, so the position is
                            // 1. If the path occurs more than once, the last one wins. If it never
                            // occurs, the position keeps the default set by HouseImageImg.
                            houseImageImg.currentShowPosition = houseImageImg.imageInfoList.size() - 1;
                        }
                    }

                    // Nothing is emitted if the subscriber has already unsubscribed, for example
                    // because the preview was closed while loading.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(houseImageImg);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // Only failures inside the loop or the emission reach onError; the album query
                    // runs before the try block.
                    subscriber.onError(e);
                }
            }
        });

    }
}
