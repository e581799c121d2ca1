/*
 * Names the build types and reports a release build only when AppBuildConfig.buildType equals
 * "release"; a null buildType gives false.
 */
package com.dianping.kmmhd.lib.app;

import com.dianping.kmmhd.AppBuildConfig;

/**
 *  构建环境标识
 */
public class BuildEnv {
    public static final String ENV_DEBUG = "debug";
    public static final String ENV_QA = "qa";
    public static final String ENV_RELEASE = "release";


    /**
     *  是否为发布版本
     */
    public static boolean isReleaseEnv(){
        return ENV_RELEASE.equals(AppBuildConfig.buildType);
    }

}
