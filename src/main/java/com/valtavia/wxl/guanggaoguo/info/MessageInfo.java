package com.valtavia.wxl.guanggaoguo.info;

/**
 * General list item shared by several screens: a help question and answer (qusetion list), a map
 * place (title, url = place snippet, distance in metres, tag = city, lat, lon) and a banner entry
 * (tag "1" video / "2" image, url). status is set by the app: expanded answer / selected place.
 */
public class MessageInfo {

    private String question = "";
    private String answer = "";
    private String title = "";
    private String url = "";
    private String distance = "";
    private String tag = "";
    private String lat = "";
    private String lon = "";
    private int status;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
