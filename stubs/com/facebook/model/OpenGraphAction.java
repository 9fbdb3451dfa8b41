// Stands in for Facebook SDK 3's OpenGraphAction.
package com.facebook.model;

import org.json.JSONObject;

import java.util.List;

public interface OpenGraphAction extends GraphObject {
    void setImage(List<JSONObject> images);
}
