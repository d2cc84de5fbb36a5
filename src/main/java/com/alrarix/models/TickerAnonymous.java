/*
 * Records a ticket action with its event assignment and an optional timestamp, and computes an
 * expiry moment from the shared deeplink configuration.
 */
package com.alrarix.models;

import com.alrarix.managers.ApaManager;

import java.util.Calendar;

public class TickerAnonymous {
    private String eventAssignment;
    /**
     * This is a boxed Long, so it stays null until setTickerTime is called.
     */
    private Long tickerTime;
    private String ticketAction;

    public TickerAnonymous() {
    }

    /**
     * The arguments come action first, then assignment, which is the reverse of the field
     * assignments below.
     */
    public TickerAnonymous(String ticketAction, String eventAssignment) {
        this.eventAssignment = eventAssignment;
        this.ticketAction = ticketAction;
    }

    public String getEventAssignment() {
        return this.eventAssignment;
    }

    /**
     * The result is not stored. Each call adds the configured expiration to the current clock, so
     * two calls return different instants.
     */
    public Long getRuleTime() {
        Calendar c = Calendar.getInstance();
        // The expiration is in milliseconds, so an expiration of 60000 gives one minute from now.
        c.add(Calendar.MILLISECOND, ApaManager.getInstance().getMetadata().getDeeplinkConfig().getExpirationTime());
        return c.getTimeInMillis();
    }

    public Long getTickerTime() {
        return this.tickerTime;
    }

    public String getTicketAction() {
        return this.ticketAction;
    }

    public void setEventAssignment(String eventAssignment) {
        this.eventAssignment = eventAssignment;
    }

    public void setTickerTime(Long tickerTime) {
        this.tickerTime = tickerTime;
    }

    public void setTicketAction(String ticketAction) {
        this.ticketAction = ticketAction;
    }
}
