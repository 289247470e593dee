/*
 * Stand-in for the native MPS library that NativeLibChecker loads beside the PDL composer. No Java
 * class declares natives of it; the stand-in only lets the load check pass.
 */
int mps_standin_loaded = 1;
