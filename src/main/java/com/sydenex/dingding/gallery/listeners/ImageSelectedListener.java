/*
 * Callback that delivers the list of chosen photos as strings.
 */
package com.sydenex.dingding.gallery.listeners;

import java.util.List;

public interface ImageSelectedListener {
    void onSelected(List<String> photos); // 返回已选图片数据
}
