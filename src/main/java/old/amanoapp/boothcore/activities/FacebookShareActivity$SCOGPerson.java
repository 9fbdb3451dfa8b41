package old.amanoapp.boothcore.activities;

import com.facebook.model.GraphObject;

interface FacebookShareActivity$SCOGPerson extends GraphObject {
    void setUrl(String s);

    String getId();
}
