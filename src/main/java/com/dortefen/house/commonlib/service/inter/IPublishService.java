/*
 * Contract that supplies the fragment that opens the publishing flow.
 */
package com.dortefen.house.commonlib.service.inter;

import androidx.fragment.app.Fragment;

public interface IPublishService {
    Fragment getPublishStartFragment();
}
