/*
 * Wraps a message and a data object whose items list is typed as raw Object. Each entry must be
 * cast or inspected before use.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/***
 * 一级分类列表 Model
 */
public class CategoryChildRespModel implements Serializable{

    /**
     * data : {"items":[]}
     */
    private CategoryData data;
    private String message;

    public CategoryData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public class CategoryData implements Serializable{

        private List<Object> items;

        public List<Object> getItems() {
            return items;
        }
    }

}
