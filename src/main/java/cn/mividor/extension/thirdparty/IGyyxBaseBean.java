/*
 * Lets a bean report which third-party function it belongs to.
 */
package cn.mividor.extension.thirdparty;

public interface IGyyxBaseBean {
	GyyxFunctionEnum getFunction();
}
