package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Which click actions each part of an ad (its graphic, its button and their second "ext" parts)
 * answers to. Every action is on until the ad's own "action" list for that part says otherwise
 * (AdDataUtils.parseGraphicActions).
 */
public class CupidAdActionFlags {
    public boolean graphicAction1 = true;
    public boolean graphicAction2 = true;
    public boolean graphicAction3 = true;
    public boolean buttonAction1 = true;
    public boolean buttonAction2 = true;
    public boolean buttonAction3 = true;
    public boolean extGraphicAction1 = true;
    public boolean extGraphicAction2 = true;
    public boolean extButtonAction1 = true;
    public boolean extButtonAction2 = true;

    @Override
    public String toString() {
        return "CupidAdActionFlags{graphic=" + graphicAction1 + "," + graphicAction2 + "," + graphicAction3
                + " button=" + buttonAction1 + "," + buttonAction2 + "," + buttonAction3
                + " extGraphic=" + extGraphicAction1 + "," + extGraphicAction2
                + " extButton=" + extButtonAction1 + "," + extButtonAction2 + "}";
    }
}
