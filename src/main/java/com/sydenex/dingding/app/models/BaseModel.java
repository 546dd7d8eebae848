package com.sydenex.dingding.app.models;

/**
 * 所有Model的基类
 */
public class BaseModel {
}
