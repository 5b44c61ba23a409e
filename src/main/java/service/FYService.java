package service;

/**
 * 模块间路由服务的公共父接口,RouterServices 按它取得各模块的实现
 */
public interface FYService {
}
