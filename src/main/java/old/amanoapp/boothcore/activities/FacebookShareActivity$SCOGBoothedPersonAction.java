package old.amanoapp.boothcore.activities;

import com.facebook.model.OpenGraphAction;

interface FacebookShareActivity$SCOGBoothedPersonAction extends OpenGraphAction {
    void setPerson(FacebookShareActivity$SCOGPerson person);
}
