/*
 * Plain holder for three integer scores, a text and a comment time, with one accessor pair per
 * field.
 */
package com.ls365.lvtu.bean;

public class CommentBean {
    /**
     * The three scores accept any int; no setter checks a range.
     */
    private int competence;
    private int satisfaction;
    private int speed;
    private String content;
    private long commentTime;

    /**
     * Sets the scores and text only. commentTime stays 0 until setCommentTime is called, and there
     * is no no-argument constructor.
     */
    public CommentBean(int competence, int satisfaction, int speed, String content) {
        this.competence = competence;
        this.satisfaction = satisfaction;
        this.speed = speed;
        this.content = content;
    }

    public int getCompetence() {
        return competence;
    }

    public void setCompetence(int competence) {
        this.competence = competence;
    }

    public int getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(int satisfaction) {
        this.satisfaction = satisfaction;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }
}
