// Stands in for Facebook SDK 3's GraphUser.
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getName();
}
