/*
 * Collects a product's id, name, photo address, price and features as strings, with one setter for
 * each. Every value stays null until its setter runs, and this class offers no way to read them
 * back.
 */
package com.solvarix.leadretrival.xporience.entities;

/** One exhibitor product as ProductModel reads it from its table. */
public class ProductEntity {

	private String id;
	private String name;
	private String photoUrl;
	private String price;
	private String features;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setFeatures(String features) {
		this.features = features;
	}
}
