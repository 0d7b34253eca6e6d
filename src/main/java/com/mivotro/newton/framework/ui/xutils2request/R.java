package com.mivotro.newton.framework.ui.xutils2request;

public final class R
{
    public static final class string
    {
        public static final int app_name = 0x7f06000f;
    }
    
    public static final class layout
    {
        public static final int main = 0x7f0300b0;
    }
    
    public static final class drawable
    {
        public static final int ic_launcher = 0x7f0200e8;
    }
}
