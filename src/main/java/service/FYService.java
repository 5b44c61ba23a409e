package service;

public interface FYService {
}
