package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The QR-code part of an ad (CupidAD's "qr"), under the name that CupidAD gives its type. No parser
 * of this version fills it and no caller reads a member of it; CupidAD only keeps it and compares
 * it in equals/hashCode.
 */
public class PassportWorker {
}
