/*
 * Marks an activity class with the string resource name of its title; runtime retention lets
 * RealizeSetTitle read it by reflection.
 */
package cn.mividor.mobile.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面标题：textResName为标题文字的string资源名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GySetTitle {
	String textResName();
}
