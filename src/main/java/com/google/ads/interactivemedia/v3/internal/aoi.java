/*
 * Measures the view h with the static method in d, given the display metrics of the context value
 * b() and two flags from apq. It then builds an afk message from the parsed anf fields and stores
 * it on the builder g through aH. A null view records nothing.
 */
package com.google.ads.interactivemedia.v3.internal;

import android.util.DisplayMetrics;
import android.view.View;

import java.lang.reflect.InvocationTargetException;

public final class aoi extends aol {

    private final View h;

    public aoi(anb adsContext, afu requestBuilder, int index, View view, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "f7Ni+qJ74MqRBDIn5zt+Qvnt6llN8c82PMULXlCAep3wzIprbOB6YjqpQItX7QwB",
                "MVJdjUEx+rB88W0UPnVsndOuLU6aovPyFF5b36lJGoA=", requestBuilder, index, 57, null, null, null);
        this.h = view;
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        if (this.h != null) {
            // Both flags are read once and passed to d, so the string it returns and the optional
            // fields set below follow the same settings.
            Boolean useScreenMetrics = (Boolean) apq.y.f();
            Boolean hasScreenMetricsOverride = (Boolean) apq.z.f();
            DisplayMetrics metrics = this.a.b().getResources().getDisplayMetrics();
            String viewInfo = (String) this.d.invoke(null, this.h, metrics, useScreenMetrics, hasScreenMetricsOverride);
            anf viewMetrics = new anf(viewInfo);
            afu adInfoBuilder = afk.g();
            adInfoBuilder.l(viewMetrics.a);
            adInfoBuilder.n(viewMetrics.b);
            adInfoBuilder.o(viewMetrics.c);
            // Fields l, n and o are always set. m is set only with the override flag and k only
            // with the screen-metrics flag, so the skipped fields keep the builder's defaults.
            if (hasScreenMetricsOverride) {
                adInfoBuilder.m(viewMetrics.e);
            }
            if (useScreenMetrics) {
                adInfoBuilder.k(viewMetrics.d);
            }
            this.g.aH((afk) adInfoBuilder.aW());
        }
    }
}
