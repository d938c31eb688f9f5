/*
 * Gson maps the JSON keys Parameter, Watermark and Permission onto the extension parameters,
 * watermark list and permission settings.
 */
package com.dorvador.ofdview.document.models.SM;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SMExtended {
    @SerializedName("Parameter")
    public Map<String, Object> Parameters;

    @SerializedName("Watermark")
    public List<SMWatermark> Watermarks;

    @SerializedName("Permission")
    public SMPermission Permissions;
}
