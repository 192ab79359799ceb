/*
 * Serializable wrapper around one package-private text value, numberText.
 */
package com.cyletia.ChristmasVideoMaker.exit;

import java.io.Serializable;

class AdsNumbers implements Serializable {
    String numberText;

    String getNumberText() {
        return numberText;
    }

    void setNumberText(String numberText) {
        this.numberText = numberText;
    }
}
