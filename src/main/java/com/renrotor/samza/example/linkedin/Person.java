package com.renrotor.samza.example.linkedin;

import java.util.ArrayList;

public class Person {

    public 	String name;
    public 	String profile;
    public	String fullProfile;
    public 	String locality;
    public 	String photo;
    public 	String industry;
    public 	ArrayList<String> alsoViewed = new ArrayList<String>(); //Suggested
    public 	ArrayList<String> skills = new ArrayList<String>(); //Skill
    public 	ArrayList<String> education = new ArrayList<String>(); //Education    
	
    
    public Person() {
    }
    
    public Person(String name, String profile) {
        this.name = name;
        this.profile = profile;
    }
    
    public Person(String name, String profile, String industry,
            String locality, String photo, String fullProfile, ArrayList<String> alsoViewed, ArrayList<String> skills, ArrayList<String> education) {
        this.name = name;
        this.profile = profile;
        this.industry = industry;
        this.locality = locality;
        this.photo = photo;
        this.fullProfile = fullProfile;
        this.alsoViewed = alsoViewed;
        this.skills = skills;
        this.education = education;
    }
      
}
