/*
 * Mutable record of one trip: start and end dates and a date difference as strings, a destination,
 * two currency values and a double conversion rate. Values are set one by one through setters and
 * read back through getters, and toString prints all seven fields.
 */
package com.jallanex.hk.c.model;

public class TravelModel {
    /**
     * Stays 0.0 until setConversionRate runs.
     */
    double conversionRate;
    String currencyFrom;
    String currencyTo;
    /**
     * Has a setter but no getter, so outside code sees it only through toString.
     */
    String dateDiff;
    String endDate;
    String startDate;
    String travelTo;

    public double getConversionRate() {
        return this.conversionRate;
    }

    public String getCurrencyTo() {
        return this.currencyTo;
    }

    public String getCurrencyFrom() {
        return this.currencyFrom;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getTravelTo() {
        return this.travelTo;
    }

    public void setConversionRate(double conversionRate) {
        this.conversionRate = conversionRate;
    }

    public void setCurrencyTo(String currencyTo) {
        this.currencyTo = currencyTo;
    }

    public void setCurrencyFrom(String currencyFrom) {
        this.currencyFrom = currencyFrom;
    }

    public void setDateDiff(String dateDiff) {
        this.dateDiff = dateDiff;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTravelTo(String travelTo) {
        this.travelTo = travelTo;
    }

    @Override
    public String toString() {
        // Prints all seven fields including dateDiff with snake_case labels; null strings show as
        // null between the quotes.
        return "TravelModel{start_date='" + this.startDate + '\'' + ", end_date='" + this.endDate + '\'' + ", currecny_to='" + this.currencyTo + '\'' + ", currency_from='" + this.currencyFrom + '\'' + ", conversion_rate=" + this.conversionRate + ", travel_to='" + this.travelTo + '\'' + ", date_diff='" + this.dateDiff + '\'' + '}';
    }
}
