package com.dianping.kmmhd.base.portal;

import android.support.annotation.NonNull;

import com.dianping.portal.a.f;
import com.dianping.portal.a.h;
import com.dianping.portal.a.k;
import com.dianping.portal.a.l;
import com.dianping.portal.a.m;

/**
 * Every getter delegates to a(), so each call returns a new PicassoCache, which therefore has to
 * satisfy every returned type.
 */
public class PortalProvider extends com.dianping.shield.b.c {

    @NonNull
    @Override
    public com.dianping.shield.g.b a() {
        return new PicassoCache();
    }

    @NonNull
    @Override
    public k b() {
        return a();
    }

    @NonNull
    @Override
    public h c() {
        return a();
    }

    @NonNull
    @Override
    public f d() {
        return a();
    }

    @NonNull
    @Override
    public m e() {
        return a();
    }

    @NonNull
    @Override
    public l f() {
        return a();
    }

    @NonNull
    @Override
    public com.dianping.portal.a.a_2 g() {
        return a();
    }
}
