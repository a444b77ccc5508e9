package com.caij.puremusic.drive.m

import com.caij.puremusic.util.Q
import java.net.http.HttpClient

/** The network drive factory (WebDAV-like drives); registered, no drive of it is added here. */
class j(val http: HttpClient) : Q(2)
