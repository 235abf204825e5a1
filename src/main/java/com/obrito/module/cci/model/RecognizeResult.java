/*
 * One recognition result for either kind of card, built by one of two constructors and passed
 * along as Serializable. The JSON constructor parses an ID-card response and copies its fields
 * when the type is "id_card". It also rotates the image file in place when the response reports a
 * positive angle. The CCREngine constructor copies a bank-card read. CardResultManager uses the
 * ID-card fields and stdCardIm; BankResultManager uses the str* fields and bitmap.
 */
package com.obrito.module.cci.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.module.cci.core.CciConstants;
import com.pelrofen.ccrengine.CCREngine;

import java.io.File;
import java.io.Serializable;

public class RecognizeResult implements Serializable {
    /***银行卡种类***/
    public String strCardType;
    /***银行卡卡号***/
    public String strNumbers;
    public String strCardName;
    /***有效期***/
    public String strValid;
    /***银行名称***/
    public String strBankName;
    /***原截图***/
    public String bitmap;



    /**
     * Neither constructor sets this; it changes only through setFullImage, as do picNo,
     * isComplete, imgtype and nColorType.
     */
    public String fullImage;
    private String picNo;
    private int isComplete;
    /***图片类型***/
    private String imgtype;
    private String name;
    private String sex;
    private String nation;
    private String birth;
    private String address;
    private String cardnum;
    private String office;
    private String validdate;
    /**
     * Stays 0 until setValue sees a non-empty name (CARD_FRONT) or validate_date (CARD_BACK); when
     * both appear, the later item in item_list decides, and bank-card results keep 0.
     */
    private int type;
    private int nColorType;
    /**
     * Path of the ID-card image that CardResultManager loads; it is starts as localPath and stays
     * null for bank-card results.
     */
    private String stdCardIm;

    //身份证
    public RecognizeResult(String json, String localPath) {

        this.stdCardIm = localPath;
        // json must parse to an object, because the result is dereferenced straight away.
        RecognizeData result = JsonUtil.jsonToObject(json, RecognizeData.class);
        if (TextUtils.equals(result.getType(), "id_card")) {
            saveIdCard(result);
        }
        int image_angle = result.getImage_angle();
        // A positive angle reloads the image within 1800 by 1800, rotates it and overwrites
        // localPath as PNG. For example, an angle of 90 rewrites the file turned by 90 while the
        // path stays the same.
        if (image_angle > 0) {
            Bitmap bitmapFromFile = BitmapUtil.getBitmapFromFile(new File(localPath), 1800,
                    1800);
            BitmapUtil.saveBitmapPNG(localPath, BitmapUtil.getRotateBitmap(bitmapFromFile, image_angle));
            this.stdCardIm = localPath;
        }
        Log.d(RecognizeResult.class.getSimpleName(), "RecognizeResult --- type " + type);
    }

    /**
     * Items are applied in list order, so a repeated key keeps its last value.
     */
    private void saveIdCard(RecognizeData result) {
        if (result.getItem_list() != null) {
            for (RecognizeData.ItemListBean item : result.getItem_list()) {
                setValue(item);
            }
        }
    }

    private void setValue(RecognizeData.ItemListBean item) {
        switch (item.getKey()) {
            case "name":
                setName(item.getValue());
                // An empty name is still stored, but it does not mark the front side.
                if (!TextUtils.isEmpty(item.getValue())) {
                    type = CciConstants.CARD_FRONT;
                }
                break;
            case "sex":
                setSex(item.getValue());
                break;
            case "nationality":
                setNation(item.getValue());
                break;
            case "birth":
                setBirth(item.getValue());
                break;
            case "address":
                setAddress(item.getValue());
                break;
            case "id_number":
                setCardnum(item.getValue());
                break;
            case "validate_date":
                setValiddate(item.getValue());
                // An empty date is still stored, but it does not mark the back side.
                if (!TextUtils.isEmpty(item.getValue())) {
                    type = CciConstants.CARD_BACK;
                }
                break;
            case "issue_authority":
                setOffice(item.getValue());
                break;
            default:
                break;
        }


    }

    //银行卡
    public RecognizeResult(CCREngine.ResultData cardData, String bitmap) {
        // bitmap is a file path, which BankResultManager later opens with new File; it is not
        // image data.
        setBitmap(bitmap);
        setStrNumbers(cardData.getCardNumber());
        setStrValid(cardData.getCardValidThru());

        switch (cardData.getBankCardType()) {
            case 0:
                setStrCardType("");
                break;
            case 1:
            case 2:
                setStrCardType("贷记卡");
                break;
            case 3:
                setStrCardType("准贷记卡");
                break;
            default:
                setStrCardType("");
        }
        setStrCardType(String.valueOf(cardData.getBankCardType()));
        // The card name and the bank name are both read from getCardInsName, so both fields hold
        // the same name.
        setStrCardName(cardData.getCardInsName());
        setStrBankName(cardData.getCardInsName());
    }


    public String getStdCardIm() {
        return stdCardIm;
    }

    public void setnColorType(int nColorType) {
        this.nColorType = nColorType;
    }

    public int getnColorType() {
        return nColorType;
    }

    public String getStrValid() {
        return strValid;
    }

    public void setStrValid(String strValid) {
        this.strValid = strValid;
    }

    public String getPicNo() {
        return picNo;
    }

    public void setPicNo(String picNo) {
        this.picNo = picNo;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public String getFullImage() {
        return fullImage;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public String getStrCardType() {
        return strCardType;
    }

    public void setStrCardType(String strCardType) {
        this.strCardType = strCardType;
    }

    public String getStrNumbers() {
        return strNumbers;
    }

    public void setStrNumbers(String strNumbers) {
        this.strNumbers = strNumbers;
    }

    public String getStrCardName() {
        return strCardName;
    }

    public void setStrCardName(String strCardName) {
        this.strCardName = strCardName;
    }

    public String getStrBankName() {
        return strBankName;
    }

    public void setStrBankName(String strBankName) {
        this.strBankName = strBankName;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getValiddate() {
        return validdate;
    }

    public void setValiddate(String validdate) {
        this.validdate = validdate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgtype() {
        return imgtype;
    }

    public void setImgtype(String imgtype) {
        this.imgtype = imgtype;
    }

    public void setStdCardIm(String stdCardIm) {
        this.stdCardIm = stdCardIm;
    }
}
