// Stands in for Facebook SDK 3's Request.GraphUserCallback (shrunk to aq).
package com.facebook;

import com.facebook.model.GraphUser;

public interface aq {
    void a(GraphUser user, Response response);
}
