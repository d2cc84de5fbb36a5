/*
 * Copies one ReportRegister into a MusicMetrics. Its event arguments and type form an Event. The
 * streaming duration, net type, date, phonogram id and streaming type go through
 * MusicMetricsBuilder.
 */
package com.alrarix.parsers;

import com.alrarix.models.Event;
import com.alrarix.models.MusicMetrics;
import com.alrarix.models.util.MusicMetricsBuilder;
import com.ideiasmusik.android.libimusicaplayer.ReportRegister;

public class MusicMetricsParser {

    public MusicMetrics parse(ReportRegister reportRegister) throws Exception {

        Event event = new Event();
        String isStarterString = reportRegister.getAddTypeArg("is_starter");
        // An empty is_starter counts as 0. A non-numeric is_starter or id throws
        // NumberFormatException, which parse passes on through its throws clause.
        event.setIsStarter(isStarterString.isEmpty() ? 0 : Integer.parseInt(isStarterString));
        event.setId(Integer.parseInt(reportRegister.getAddTypeArg("id")));
        event.setIdType(reportRegister.getAddType());

        return new MusicMetricsBuilder()
                .setEvent(event)
                .setDuration(reportRegister.getStreamingDuration())
                .setNetType(reportRegister.getNetType())
                .setDate(reportRegister.getStreamingDate())
                .setIdPhonogram(reportRegister.getPhonogramId().intValue())
                .setStreamingType(reportRegister.getStreamingType())
                .build();
    }

}
