package com.fennoto.gds.trade.model;

import java.util.List;

/**
 * 列表结果实体
 *
 */
public abstract class ListResult extends BaseResult
{
    /**
     * 获取当前实体的属性集合
     *
     * @return a {@link java.util.List} object.
     */
    public abstract List getItems();

  
}
