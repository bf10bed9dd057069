package util;
public class TimeInfoProvider {}
