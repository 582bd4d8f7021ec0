/*
 * Base for a group of assets built from one source object; setting the source stores it and calls
 * the subclass's loadAssetSet.
 */
package com.fentania.jumper.assets;

public abstract class AssetSet<T> {

  private T assetSource;

  public AssetSet() {

  }

  public AssetSet(T assetSource) {
    loadAssetSet(assetSource);
  }

  public void setAssetSource(T assetSource) {
    this.assetSource = assetSource;
    loadAssetSet(assetSource);
  }

  protected abstract void loadAssetSet(T assetSource);

}
