// Stand-in for cn.finalteam.galleryfinal (not served): one picked photo, its absolute local path
// (or an http URL the app puts there for a server photo).
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
