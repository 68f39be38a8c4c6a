/*
 * Mutable record of one history entry: an integer id plus date, time, description, coin and extra
 * text, filled through setters.
 */
package com.calmenia.africa.model;

public final class Africa_Historymodel {

    public int Id;
    /**
     * Fields are public, so the setters are optional; the strings stay null until set.
     */
    public String datetime, description, coin, otherdata,time;


    public final void setID(int id) {

        this.Id = id;
    }

    public final int getId() {
        return this.Id;
    }

    public final void setTime(String time) {

        this.time = time;
    }

    public final void setDate(String date) {

        this.datetime = date;
    }

    public final void setDes(String des) {

        this.description = des;
    }

    public final void setCoin(String coin) {

        this.coin = coin;
    }

    public final void setOther(String otherdata) {
        this.otherdata = otherdata;
    }


}
