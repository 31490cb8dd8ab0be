/*
 * Response subclass whose payload is a list of SearchUser entries; the getter hands back the
 * stored list itself, null until setResponse is called.
 */
package com.ralmetix.medicalimaging.net.response;

import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

public class SearchUserResponse extends ResponseVo{


    private List<SearchUser> response;

    public List<SearchUser> getResponse() {
        return response;
    }

    public void setResponse(List<SearchUser> response) {
        this.response = response;
    }


}
