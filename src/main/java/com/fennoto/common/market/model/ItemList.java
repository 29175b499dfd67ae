/*
 * A reply model with a code and a list of IdItem entries. addIds wraps each int in an IdItem
 * through addItem, in array order.
 */
package com.fennoto.common.market.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 标识列表</p>
 */
public class ItemList extends BaseInfo {
    public String code;
    public List<IdItem> items = new ArrayList<>();

    /**
     * 增加标识
     *
     * @param id 标识
     */
    public void addItem(int id) {
        // Each call makes a new IdItem, so duplicate ids become separate entries.
        IdItem item = new IdItem();
        item.id = id;
        items.add(item);
    }

    /**
     * 增加标识
     *
     * @param ids 标识数组
     */
    public void addIds(int[] ids) {
        // A null array or an empty one adds nothing.
        if (ids != null) {
            for (int i = 0; i < ids.length; ++i) {
                addItem(ids[i]);
            }
        }
    }
}
