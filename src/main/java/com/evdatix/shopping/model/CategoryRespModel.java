/*
 * Models a category tree with public fields and no getters. data holds items, each wrapping a
 * component with titles, an image and its own items. Those child items carry components with a
 * picUrl and a word.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/***
 * 分类二级列表 Model
 */
public class CategoryRespModel implements Serializable{

    /**
     * code : 0
     * message : 操作成功
     */

    public CategoryData data;

    public class CategoryData implements Serializable{
        public List<Item> items;


    }

    public class Item implements Serializable{

        public Component component;


    }

    public class Component implements Serializable{
        public String en_title;
        public String cateimg;
        public String title;

        public List<ItemTwo> items;

    }

    public class ItemTwo implements Serializable{

        public ComponentTwo component;

    }

    public class ComponentTwo implements Serializable{

        public String picUrl;
        public String word;

    }


    /**
     * Although declared after the nested classes, this is still a plain instance field of the
     * outer model.
     */
    public String message;
}
