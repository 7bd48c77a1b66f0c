/*
 * Weather values kept as plain strings. They are filled through the setters by hand-written
 * parsing rather than by matching field names to JSON keys, so renaming a field here does not
 * affect parsing.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.system;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;

/**
 * 天气 返回，由百度天气 JSON 手工填充
 */
public class WeatherInfoResp extends BaseResp {

    /**
     * Stored as text, not parsed to a number, so any formatting is left to the caller.
     */
    private String pm25;
    private String date;
    /**
     * Image addresses for the day and night icons, held as strings for loading.
     */
    private String dayPictureUrl;
    private String nightPictureUrl;
    private String temperature;
    private String weather;
    private String wind;

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayPictureUrl() {
        return dayPictureUrl;
    }

    public void setDayPictureUrl(String dayPictureUrl) {
        this.dayPictureUrl = dayPictureUrl;
    }

    public String getNightPictureUrl() {
        return nightPictureUrl;
    }

    public void setNightPictureUrl(String nightPictureUrl) {
        this.nightPictureUrl = nightPictureUrl;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }
}
