package com.ralmetix.medicalimaging.net.parent;

import java.io.Serializable;

/**
 * Base of the response objects that Json_U fills from a whole reply envelope; each subclass declares the "response" payload it reads.
 */
public class ResponseVo implements Serializable {
}
