/*
 * Plain holder for version info and collected favorites, obtained through
 * BaseApplication.getAppCache().
 */
package com.synerel.vsjj.common;

import com.synerel.vsjj.data.model.CollectedData;
import com.synerel.vsjj.data.model.VersionModel;

public class AppCache {
    public VersionModel versionModel;
    public CollectedData mCollectData;//收藏
}
