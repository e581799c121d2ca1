package com.dianping.imagemanager.image.loader;

import com.dianping.starman.DownloadTask;

/**
 * A task of the starman loader: the loader task with the starman download that serves it.
 */
class ImageTask extends BaseImageLoader.ImageRequestTask {
    DownloadTask downloadTask;
}
