package com.vivo.pay.base.bank.bean;

/**
 * The face image of a verification record (Base64).
 */
public class FaceImageData {
    public String recordId;
    public String image;
}
