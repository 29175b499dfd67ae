/*
 * Result adding a title, a description and an integer count to the inherited code and message.
 */
package com.fennoto.gds.trade.model;

public class ErrorResult extends BaseResult {

    public String title;

    public String description;

    public int count;

}
