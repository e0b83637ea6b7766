/*
 * Wraps an array of PNG display descriptors so it can be read from and written to JSON as a bare
 * array rather than as an object.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.priretec.fido.uaf.util.Util;

public class DisplayPNGCharacteristicsDescriptors {

    private DisplayPNGCharacteristicsDescriptor[] displayPNGCharacteristicsDescriptors;

    public DisplayPNGCharacteristicsDescriptors(){

    }

    /**
     * Static, unlike the UAFObject fromJson methods, and returns a new wrapper. Gson returns null
     * for empty input, which leaves the wrapper's array null.
     */
    public static DisplayPNGCharacteristicsDescriptors fromJson(String json){
        DisplayPNGCharacteristicsDescriptor[] descriptors = Util.gson.fromJson(json, DisplayPNGCharacteristicsDescriptor[].class);
        DisplayPNGCharacteristicsDescriptors ret = new DisplayPNGCharacteristicsDescriptors();
        ret.setDescriptors(descriptors);
        return ret;
    }

    public String toJson(){
        // Serializes only the array, so the output has the same shape that fromJson reads.
        return Util.gson.toJson(this.displayPNGCharacteristicsDescriptors);
    }

    public void setDescriptors(DisplayPNGCharacteristicsDescriptor[] e){
        this.displayPNGCharacteristicsDescriptors = e;
    }

    public DisplayPNGCharacteristicsDescriptor[] getDescriptors(){
        return this.displayPNGCharacteristicsDescriptors;
    }

}
