package com.dornevik.wxd.goods.entity;

import com.dornevik.wxd.goods.api.entity.ItemImgEntity;
import com.youzan.mobile.rigorimagedragview.model.GridItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A product picture as an item of the draggable picture grid. getId() is the grid item id
 * (itemId), not the picture id.
 */
public class DraggableItemImgEntity extends ItemImgEntity implements GridItem {

    public DraggableItemImgEntity(String url, String thumbnail, long itemId) {
        super(url, thumbnail, itemId);
        this.itemId = itemId;
    }

    public static List<DraggableItemImgEntity> fromImgList(List<ItemImgEntity> images) {
        List<DraggableItemImgEntity> list = new ArrayList<>();
        if (images == null) {
            return list;
        }
        for (ItemImgEntity image : images) {
            DraggableItemImgEntity entity = new DraggableItemImgEntity(image.url, image.thumbnail, image.itemId);
            entity.id = image.id;
            list.add(entity);
        }
        return list;
    }

    @Override
    public long getId() {
        return itemId;
    }

    @Override
    public String getUri() {
        return url;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
