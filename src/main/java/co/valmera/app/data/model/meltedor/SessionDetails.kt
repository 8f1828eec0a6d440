package co.valmera.app.data.model.meltedor

class SessionDetails
