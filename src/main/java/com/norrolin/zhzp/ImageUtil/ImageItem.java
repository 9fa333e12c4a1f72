/*
 * Plain data holder for one image entry: an id, a description, a path and a checked flag. Its
 * public fields can be used directly or through the getters and setters.
 */
package com.norrolin.zhzp.ImageUtil;

public  class ImageItem{
	public String image_id;
	public String image_descri;
	public String image_path;
	
	/**
	 * Boxed Boolean, so it is null after the no-argument constructor; unboxing it to a boolean at
	 * that point would throw.
	 */
	public Boolean checkstate;
	public ImageItem() {
        super();
    }
    
    public ImageItem(String image_id, String image_descri, String image_path, Boolean checkstate) {
        this.image_id = image_id;
        this.image_descri = image_descri;
        this.image_path = image_path;
        this.checkstate = checkstate;
    }
    //设置get 和 set
    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public Boolean getCheckstate() {
        return checkstate;
    }

    public void setCheckstate(Boolean checkstate) {
        this.checkstate = checkstate;
    }
	public String getImage_descri() {
		return image_descri;
	}

	public void setImage_descri(String image_descri) {
		this.image_descri = image_descri;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
}
